// Module service shared by the mini-app Weex pages (registered as "qap_module_service"). It holds no
// modules of its own yet.
