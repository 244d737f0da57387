package au.com.welvavan.evie.Models.content;

/**
 * Anything that stands for one module of the project: a list item, a page showing a module, a
 * session row. Values, stored page state and comments are all looked up by these two ids.
 */
public interface ItemHost {

    int getTemplateId();

    int getModuleId();
}
