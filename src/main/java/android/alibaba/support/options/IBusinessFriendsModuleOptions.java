package android.alibaba.support.options;

/**
 * Options of the business friends module, handed out by OptionsInjection.
 */
public interface IBusinessFriendsModuleOptions {
}
