package au.com.welvavan.evie.Models; public interface ModuleActivity {}
