package utils

/**
 * Provides the current time as the formatted text that search feedback events carry.
 */
interface TimeFormatter
