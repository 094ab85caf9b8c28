package stream

/**
 * What an opened [app.io.DataSource] yields.
 */
interface DataStream
