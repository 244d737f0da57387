package au.com.welvavan.evie.Models.content; public interface ItemHost {}
