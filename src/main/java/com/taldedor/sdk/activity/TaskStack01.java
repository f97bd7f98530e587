package com.taldedor.sdk.activity;

import com.taldedor.sdk.view.StackBase;

/**
 * The type Task stack 01.
 */
public class TaskStack01 extends StackBase {

}
