/* Stand-in for the device's lxffmpeg library: the app only loads it; the calls it needs live in
 * the lgPro and lgAVPlayer stand-ins beside this file. */
int lxffmpeg_stand_in = 1;
