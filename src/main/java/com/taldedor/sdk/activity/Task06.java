package com.taldedor.sdk.activity;

import com.taldedor.sdk.view.StackBase;

/**
 * The type Task 06.
 */
public class Task06 extends StackBase {

}
