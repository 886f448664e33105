package app.gui; public class MenuItems {}
