package com.taldedor.sdk.activity;

import com.taldedor.sdk.view.StackBase;

/**
 * The type Task 01.
 */
public class Task01 extends StackBase {

}
