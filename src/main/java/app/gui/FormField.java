package app.gui; public class FormField {}
