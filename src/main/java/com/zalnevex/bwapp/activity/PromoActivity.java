/*
 * An activity whose behaviour comes entirely from StackBase.
 */
package com.zalnevex.bwapp.activity;

import com.taldedor.sdk.view.StackBase;

public class PromoActivity extends StackBase{
}
