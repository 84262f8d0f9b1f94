package app.health

/** A connect request handed to SmartConnectEngine.connectAminyxOnly. */
class ConnectRequest
