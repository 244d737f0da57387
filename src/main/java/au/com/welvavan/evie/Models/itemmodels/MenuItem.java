package au.com.welvavan.evie.Models.itemmodels; public class MenuItem {}
