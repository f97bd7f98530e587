package com.taldedor.sdk.activity;

import com.taldedor.sdk.view.Base;

/**
 * The type Task 04.
 */
public class Task04 extends Base {

}
