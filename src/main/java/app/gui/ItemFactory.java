package app.gui; public class ItemFactory {}
