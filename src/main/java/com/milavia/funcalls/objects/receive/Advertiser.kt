/*
 * Wraps one non-null advertiser string; being Serializable lets the enclosing AdsControlInfo
 * serialize too.
 */
package com.`milavia`.funcalls.objects.receive

import java.io.Serializable

data class Advertiser(var advertiser: String) : Serializable
