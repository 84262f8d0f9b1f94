package app.health

/** The udp2raw settings of one start, saved across a suspension of Udp2RawWgRunner.start. */
class Udp2RawParams
