package com.taldedor.sdk.activity;

import com.taldedor.sdk.view.StackBase;

/**
 * The type Task 02.
 */
public class Task02 extends StackBase {

}
