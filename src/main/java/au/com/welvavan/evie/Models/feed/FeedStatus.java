package au.com.welvavan.evie.Models.feed; public class FeedStatus {}
