/*
 * Maps two-letter codes to flag emoji by shifting each letter into the Unicode regional-indicator
 * range.
 */
package app.inject

object CountryFlags {
    // Turns a two-letter country code into its regional-indicator flag emoji.
    fun toFlagEmoji(country: String?): String {
        if (country == null) return ""
        // Null gives an empty string, and any other length comes back unchanged.
        if (country.length != 2) return country
        val code = country.uppercase()
        // For "us", 'U' is 20 past 'A', giving 0x1F1FA, and 'S' gives 0x1F1F8.
        val firstChar = Character.codePointAt(code, 0) - 'A'.code + 0x1F1E6
        val secondChar = Character.codePointAt(code, 1) - 'A'.code + 0x1F1E6
        return if (code[0].isLetter() && code[1].isLetter()) {
            String(Character.toChars(firstChar)) + String(Character.toChars(secondChar))
        } else country
    }
}
