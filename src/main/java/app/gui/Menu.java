package app.gui; public class Menu {}
