package app.dialog

/** How VerifyMobileFragment reads the SMS code: not at all, by SmsRetriever, or by user consent. */
enum class SmsRetrievalMode {
    NONE,
    RETRIEVER,
    CONSENT
}
