package com.taldedor.sdk.activity;

import com.taldedor.sdk.view.Base;

/**
 * The type Task 01.
 */
public class Task01 extends Base {

}
