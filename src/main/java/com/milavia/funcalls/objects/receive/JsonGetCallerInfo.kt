/*
 * Models caller information as one mutable data class where ads_control is the only nullable
 * property.
 */
package com.`milavia`.funcalls.objects.receive

import com.`milavia`.funcalls.objects.InCallSounds
import java.io.Serializable

/**
 * Java serialization of an instance succeeds only if every nested object and list element is
 * serializable too; the three Int properties default to zero and the five Boolean ones to false,
 * so callers may omit them.
 */
data class JsonGetCallerInfo(
    var status: String,
    var subscribed: ArrayList<Subscribed>,
    var error_msg: String,
    var credit: Int = 0,
    var txt_price: String,
    var offers: ArrayList<Offer>,
    var voip_exten: ArrayList<VoipExtension>,
    var force_app_update: String,
    var popup_user_message: String,
    var resend_token: Boolean = false,
    var allow_all_voices: Boolean = false,
    var rate_last_call: Boolean = false,
    var set_userid: String,
    var advertiser_id: String,
    var message_list: ArrayList<Suggestion>,
    var incall_sounds: ArrayList<InCallSounds>,
    var total_answer_calls: Int = 0,
    var register_callerid: RegisterCallerId,
    var purchase_options: ArrayList<String>,
    var recording_credit: Int = 0,
    var ads_control: AdsControlInfo?,
    var register_required: Boolean = false,
    var allow_change_clid: Boolean = false,
) : Serializable
