package au.com.welvavan.evie.Models.menu; public class MenuItem2 {}
