package unnamed

/** The study session's range holds no card. */
class DataEndException : Exception()
