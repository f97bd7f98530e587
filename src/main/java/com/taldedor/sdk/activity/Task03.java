package com.taldedor.sdk.activity;

import com.taldedor.sdk.view.StackBase;

/**
 * The type Task 03.
 */
public class Task03 extends StackBase {

}
