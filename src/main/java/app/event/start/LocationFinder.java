package app.event.start; public class LocationFinder {}
