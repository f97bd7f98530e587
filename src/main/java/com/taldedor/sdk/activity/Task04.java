package com.taldedor.sdk.activity;

import com.taldedor.sdk.view.StackBase;

/**
 * The type Task 04.
 */
public class Task04 extends StackBase {

}
