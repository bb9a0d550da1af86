/*
 * Builds a fixed-layout label as printer commands, encodes the bytes as Base64 and sends them
 * through the bound GpService. checkConnectStatus is a status gate, and sendLabel builds and sends
 * the label. Neither keeps any state. Text is placed with ROTATION_90, so the first coordinate
 * chooses the line and the second sets its offset along the label.
 */
package com.ali.crm.base.plugin.print;

import android.content.Context;
import android.os.RemoteException;
import android.util.Base64;

import com.ali.crm.base.util.UIHelper;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;
import com.gprinter.command.LabelCommand;

import java.util.List;
import java.util.Vector;

/**
 * 打印工具类
 */
public class PrintUtil {

	/**
	 * Returns false when either argument is null or the service call throws RemoteException. It
	 * returns true only when the reported status for the model's printerId equals 3.
	 */
	public static boolean checkConnectStatus(GpService mGpService, PrinterModel connectedModel) {
		if (mGpService == null || connectedModel == null) {
			return false;
		}
		try {
			if (mGpService.getPrinterConnectStatus(connectedModel.getPrinterId()) == 3) {// 3 已连接
				return true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 按列表内容（公司、姓名及两行附加信息）打印标签，成功返回true
	 */
	public static boolean sendLabel(Context context, GpService mGpService, List<String> list) {
		// Only the first four entries are drawn. Any extra entries are skipped by the loop's index
		// branches.
		if (list == null || list.size() <= 0)
			return false;
		boolean result = false;
		LabelCommand tsc = new LabelCommand();
		tsc.addSize(50, 80); // 设置标签尺寸，按照实际尺寸设置
		tsc.addGap(2); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
		tsc.addDirection(LabelCommand.DIRECTION.FORWARD, LabelCommand.MIRROR.NORMAL);// 设置打印方向
		tsc.addReference(0, 0);// 设置原点坐标
		tsc.addTear(EscCommand.ENABLE.ON); // 撕纸模式开启
		tsc.addCls();// 清除打印缓冲区
		// 绘制简体中文
		for (int i = 0; i < list.size(); i++) {
			if (i == 0) {
				String company = list.get(0);
				String[] companys = new String[2];
				// A short company name is centred on one line at double size. For example, 10
				// characters gives (680 - 10*53) / 2 = 75.
				if (company.length() <= 12) {
					companys[0] = company;
					tsc.addText(320, (680 - companys[0].length() * 53) / 2,
							LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_90,
							LabelCommand.FONTMUL.MUL_2, LabelCommand.FONTMUL.MUL_2, companys[0]);
				} else if (company.length() <= 24) {
					// A name of 13 to 24 characters is split after 12. For 20 characters, line one
					// gets (680 - 12*53) / 2 = 22 and the 8-character line two gets (680 - 8*53) /
					// 2 = 128.
					companys[0] = company.substring(0, 12);
					companys[1] = company.substring(12);
					tsc.addText(360, (680 - companys[0].length() * 53) / 2,
							LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_90,
							LabelCommand.FONTMUL.MUL_2, LabelCommand.FONTMUL.MUL_2, companys[0]);
					tsc.addText(300, (680 - companys[1].length() * 53) / 2,
							LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_90,
							LabelCommand.FONTMUL.MUL_2, LabelCommand.FONTMUL.MUL_2, companys[1]);
				} else {
					// A name longer than 24 characters drops to single size and is split after 18.
					// Both lines start at fixed offset 40 instead of being centred.
					companys[0] = company.substring(0, 18);
					companys[1] = company.substring(18);
					tsc.addText(340, 40, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
							LabelCommand.ROTATION.ROTATION_90, LabelCommand.FONTMUL.MUL_1,
							LabelCommand.FONTMUL.MUL_1, companys[0]);
					tsc.addText(300, 40, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
							LabelCommand.ROTATION.ROTATION_90, LabelCommand.FONTMUL.MUL_1,
							LabelCommand.FONTMUL.MUL_1, companys[1]);
				}
			} else if (i == 1) {
				String name = list.get(1);
				// The name is drawn at triple size and centred using 80 per character. A
				// 4-character name gives (680 - 4*80) / 2 = 180.
				tsc.addText(220, (680 - name.length() * 80) / 2, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE,
						LabelCommand.ROTATION.ROTATION_90, LabelCommand.FONTMUL.MUL_3,
						LabelCommand.FONTMUL.MUL_3, name);
			} else if (i == 2) {
				tsc.addText(60, 320, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_90,
						LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, list.get(2));
			} else if (i == 3) {
				tsc.addText(60, 40, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_90,
						LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, list.get(3));
			}
		}
		tsc.addPrint(1, 1); // 打印标签数量和份数
		tsc.addSound(2, 100); // 打印标签后，蜂鸣器鸣叫
		tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255); // 打开钱箱 弹钱箱一段时间
		Vector<Byte> datas = tsc.getCommand(); // 获取指令数据
		byte[] bs = GpUtils.ByteTo_byte(datas);
		// The service takes the command bytes as a Base64 string rather than raw bytes.
		String sss = Base64.encodeToString(bs, Base64.DEFAULT);
		int rel;
		try {
			rel = mGpService.sendLabelCommand(0, sss);
			// The returned int is used as an ordinal into GpCom.ERROR_CODE. Only SUCCESS counts as
			// printed, and every other code is shown to the user as a toast.
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
			if (r == GpCom.ERROR_CODE.SUCCESS) {
				result = true;
			} else {
				result = false;
				UIHelper.showToastAsCenter(context, GpCom.getErrorText(r));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}
}
