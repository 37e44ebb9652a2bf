/*
 * Holds a user id and an offset uniqueid, both nullable, with no defaults.
 */
package com.`milavia`.funcalls.objects.send

data class JsonGetRecords (var user_id: String?, var offset_uniqueid: String?)
