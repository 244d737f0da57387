package au.com.welvavan.evie.Models; public class PageSection {}
