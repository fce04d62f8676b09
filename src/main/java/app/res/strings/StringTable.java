/*
 * Keeps every text, key and fixed value the app uses in one array and hands them out by position
 * through get, so callers name an entry by its number instead of writing the literal. The array is
 * filled once when the class loads and only read afterwards. Positions must not shift: the tests
 * read entries back off the screen, such as 23 followed by the passed name as the title, 25
 * appended when the list needs scrolling, 27 as the message FdBck shows for empty feedback, and 31
 * to 40, the "Ads" log tag before each ad event message.
 */
package app.res.strings;

/**
 * The app's string table: every literal of the app stands behind get(index). One entry a line,
 * with its index in the comment. Indexes that nothing needs hold "".
 */
public final class StringTable {

    /**
     * Neighbouring entries form groups. From 99 to 118, lowercase keys sit just before the column
     * headings the tests see, so name, ext and tot precede Subject, Grade and Credits. 282 is the
     * placeholder in ResultsServer's messages, and the dialog text "this app needs an update."
     * reads as 281 followed by 153. 155 to 158 give the store link, then the web page used as its
     * fallback. From 169 to 244, pairs step each lowercase letter and digit to the next one, with
     * z and 9 passing through "~" to a and 0, the move ResultsServer.shiftBack undoes.
     */
    private static final String[] TABLE = {
        "client", // 0
        "android", // 1
        "version", // 2
        "v", // 3
        "user", // 4
        "name", // 5
        "|", // 6
        "email", // 7
        "device", // 8
        "/", // 9
        "_", // 10
        "token", // 11
        "AppHelper", // 12
        "", // 13
        "data", // 14
        ": ", // 15
        " |", // 16
        "", // 17
        "Semester ", // 18
        "| ", // 19
        "date", // 20
        "", // 21
        "int", // 22
        "Results of ", // 23
        "name", // 24
        " (scroll for more)", // 25
        "feedback", // 26
        "Please write your feedback first.", // 27
        "", // 28
        "", // 29
        "", // 30
        "Ads", // 31
        "Ad failed to load: ", // 32
        "Ads", // 33
        "Ad opened", // 34
        "Ads", // 35
        "Ad clicked", // 36
        "Ads", // 37
        "Ad left the application", // 38
        "Ads", // 39
        "Ad closed", // 40
        "code", // 41
        "", // 42
        "name", // 43
        "", // 44
        "int", // 45
        "-", // 46
        "int", // 47
        "", // 48
        "ext", // 49
        "", // 50
        "tot", // 51
        "", // 52
        "(F)", // 53
        "ext", // 54
        "", // 55
        "tot", // 56
        "", // 57
        "0", // 58
        "", // 59
        "", // 60
        "", // 61
        "", // 62
        "", // 63
        "", // 64
        "Results of ", // 65
        "name", // 66
        "htno", // 67
        "htno", // 68
        "", // 69
        "", // 70
        "", // 71
        "", // 72
        "", // 73
        "", // 74
        "", // 75
        "", // 76
        "", // 77
        "", // 78
        "", // 79
        "", // 80
        "", // 81
        "", // 82
        "", // 83
        "", // 84
        "", // 85
        "", // 86
        "", // 87
        "", // 88
        "", // 89
        "", // 90
        "", // 91
        "", // 92
        "", // 93
        "", // 94
        "", // 95
        "", // 96
        "", // 97
        "results", // 98
        "code", // 99
        "Code", // 100
        "internal", // 101
        "name", // 102
        "Subject", // 103
        "int", // 104
        "Int", // 105
        "ext", // 106
        "Ext", // 107
        "tot", // 108
        "Total", // 109
        "result", // 110
        "name", // 111
        "Subject (Result)", // 112
        "name", // 113
        "Subject", // 114
        "ext", // 115
        "Grade", // 116
        "tot", // 117
        "Credits", // 118
        "code", // 119
        "code", // 120
        "internal", // 121
        "name", // 122
        "name", // 123
        "result", // 124
        " (", // 125
        "result", // 126
        ")", // 127
        "", // 128
        "int", // 129
        "internal", // 130
        "name", // 131
        "name", // 132
        "ext", // 133
        "external", // 134
        "tot", // 135
        "total", // 136
        "date", // 137
        "date", // 138
        "Could not read the results.", // 139
        "eNrLKCkpsNLXz8lPTszJyC8usbIwMzHSBwBb4Adf\n", // 140
        "", // 141
        "eNrLKCkpsNLXz8lPTszJyC8usbIwMzHSBwBb4Adf\n", // 142
        "results", // 143
        "unknown", // 144
        "AppHelper", // 145
        "", // 146
        "Loading...", // 147
        "report", // 148
        "Update", // 149
        "Update", // 150
        "Later", // 151
        "Exit", // 152
        " needs an update.", // 153
        "", // 154
        "android.intent.action.VIEW", // 155
        "market://details?id=", // 156
        "android.intent.action.VIEW", // 157
        "https://play.google.com/store/apps/details?id=", // 158
        "No app store or browser was found.", // 159
        "", // 160
        "", // 161
        "", // 162
        "", // 163
        "UTF-8", // 164
        "=", // 165
        "UTF-8", // 166
        "&", // 167
        "", // 168
        "z", // 169
        "~", // 170
        "y", // 171
        "z", // 172
        "x", // 173
        "y", // 174
        "w", // 175
        "x", // 176
        "v", // 177
        "w", // 178
        "u", // 179
        "v", // 180
        "t", // 181
        "u", // 182
        "s", // 183
        "t", // 184
        "r", // 185
        "s", // 186
        "q", // 187
        "r", // 188
        "p", // 189
        "q", // 190
        "o", // 191
        "p", // 192
        "n", // 193
        "o", // 194
        "m", // 195
        "n", // 196
        "l", // 197
        "m", // 198
        "k", // 199
        "l", // 200
        "j", // 201
        "k", // 202
        "i", // 203
        "j", // 204
        "h", // 205
        "i", // 206
        "g", // 207
        "h", // 208
        "f", // 209
        "g", // 210
        "e", // 211
        "f", // 212
        "d", // 213
        "e", // 214
        "c", // 215
        "d", // 216
        "b", // 217
        "c", // 218
        "a", // 219
        "b", // 220
        "~", // 221
        "a", // 222
        "9", // 223
        "~", // 224
        "8", // 225
        "9", // 226
        "7", // 227
        "8", // 228
        "6", // 229
        "7", // 230
        "5", // 231
        "6", // 232
        "4", // 233
        "5", // 234
        "3", // 235
        "4", // 236
        "2", // 237
        "3", // 238
        "1", // 239
        "2", // 240
        "0", // 241
        "1", // 242
        "~", // 243
        "0", // 244
        "", // 245
        "", // 246
        "", // 247
        "", // 248
        "OK", // 249
        "", // 250
        "", // 251
        "prefs", // 252
        "", // 253
        "", // 254
        "", // 255
        "prefs", // 256
        "", // 257
        "prefs", // 258
        "prefs", // 259
        "prefs", // 260
        "prefs", // 261
        "connectivity", // 262
        "No internet connection. Please connect and try again.", // 263
        "input_method", // 264
        "", // 265
        "report", // 266
        "Could not reach the server. Please try again.", // 267
        "AppHelper", // 268
        "", // 269
        "AppHelper", // 270
        "", // 271
        "status", // 272
        "message", // 273
        "status", // 274
        "message", // 275
        "Unexpected answer from the server.", // 276
        "report", // 277
        "token", // 278
        "storage", // 279
        "config", // 280
        "this app", // 281
        "{app}", // 282
        "ca-app-pub-3940256099942544/1033173712" // 283
    };

    /**
     * Private, so nothing creates an instance; the table is reached only through the static get.
     */
    private StringTable() { }

    /**
     * The same text comes back on every call for one position. Equal words at different positions,
     * such as "name" at 5, 24 and 43, are separate entries that callers pick by number.
     */
    public static String get(int index) {
        // Valid positions run from 0 to 283; any other index throws
        // ArrayIndexOutOfBoundsException, as this array access is the only check.
        return TABLE[index];
    }
}
