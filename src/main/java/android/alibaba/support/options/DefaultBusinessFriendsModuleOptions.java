package android.alibaba.support.options;

public class DefaultBusinessFriendsModuleOptions implements IBusinessFriendsModuleOptions {
}
