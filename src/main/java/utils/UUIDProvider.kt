package utils

/**
 * Provides the UUIDs that search feedback events are identified by.
 */
interface UUIDProvider
