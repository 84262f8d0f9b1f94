package app.di

/**
 * The choice a screen state holds (StateSetterTask, NetworkTaskSupplier): none, or the first,
 * second or third option.
 */
enum class ConnectRepository { NONE, PRIMARY, SECONDARY, TERTIARY }
