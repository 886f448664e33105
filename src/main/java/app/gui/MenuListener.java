package app.gui; public class MenuListener {}
