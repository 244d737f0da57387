package au.com.welvavan.evie.Models.content; public class CachedPageStore {}
