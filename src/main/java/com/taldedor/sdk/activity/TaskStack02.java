package com.taldedor.sdk.activity;

import com.taldedor.sdk.view.StackBase;

/**
 * The type Task stack 02.
 */
public class TaskStack02 extends StackBase {

}
