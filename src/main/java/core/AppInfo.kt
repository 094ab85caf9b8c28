package core

/** Information about the app that the search service is given (no member is read yet). */
class AppInfo
