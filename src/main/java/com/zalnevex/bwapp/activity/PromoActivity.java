package com.zalnevex.bwapp.activity;

import com.taldedor.sdk.view.Base;

public class PromoActivity extends Base{
}
