package com.taldedor.sdk.activity;

import com.taldedor.sdk.view.StackBase;

/**
 * The type Task 05.
 */
public class Task05 extends StackBase {

}
