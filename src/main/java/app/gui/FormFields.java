package app.gui; public class FormFields {}
