package app.gui; public class ListMenu {}
