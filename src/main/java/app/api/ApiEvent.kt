package app.api

/** An event from the API layer; the home screen answers every one by opening the subscription screen. */
class ApiEvent
