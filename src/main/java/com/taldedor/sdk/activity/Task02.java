package com.taldedor.sdk.activity;

import com.taldedor.sdk.view.Base;

/**
 * The type Task 02.
 */
public class Task02 extends Base {

}
