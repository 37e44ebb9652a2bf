/*
 * Groups three non-null Advertiser values for after_call, after_demo_call and after_daily_bonus.
 */
package com.`milavia`.funcalls.objects.receive

import java.io.Serializable

data class AdsControlInfo(
    var after_call: Advertiser,
    var after_demo_call: Advertiser,
    var after_daily_bonus: Advertiser
) : Serializable
