/*
 * Pairs a user id with a uniqueid, and either one may be null.
 */
package com.`milavia`.funcalls.objects.send

data class JsonDeleteRecord (var user_id: String?, var uniqueid: String?)
