/*
 * Reversibly scrambles a string into longer ASCII text and back. encode URL-encodes the input in
 * GBK and turns each byte into a three-byte group whose middle byte carries the data. It frames
 * the result with one random leading and one random trailing letter. decode strips the frame,
 * reads each middle byte, undoes the changes and URL-decodes in GBK. Blank input gives null both
 * ways.
 */
package com.mirario.dataassets.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class SimpleEncrypt {

	public static String encode(String data){
		if(StringUtils.isNotBlank(data)){
			
			try {
				data = URLEncoder.encode(data, "GBK");//定义GBK
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			byte[] b = data.getBytes();
			byte[] b2 = new byte[b.length * 3];
			for(int i = 0 ; i < b.length; i ++){
				// Bytes 65..122 have their low bit flipped, e.g. a (97) becomes b (98). The
				// group's first byte is '0' plus the byte mod 9.
				if(b[i] >= 65 && b[i] <= 122){//大写字母A为65，小写z为122
					int ii = b[i]%9;
					if(b[i]%2 == 0){
						b[i] = (byte)(b[i] - 1);
					}else{
						b[i] = (byte)(b[i] + 1);
					}
					b2[i * 3] = (byte)(ii + 48);
					b2[i * 3 + 1] = b[i];
					b2[i * 3 + 2] = (byte)(new Random().nextInt(25) + 97);//取随机小写字母


					// This matches only positions 2, 3, 5 and 7. There the middle byte is also
					// raised by the position and the third byte is set to A, which decode uses as
					// its marker.
					if("2,3,5,7".contains(i+"")){
						b2[i * 3] = (byte)(i + 48);
						b2[i * 3 + 1] = (byte)(b2[i * 3 + 1]+i);
						b2[i * 3 + 2] = (byte)(65);
					}


				}else{
					// Other bytes keep their value between two random letters: nextInt(25) gives
					// 66..90 here and 97..121 for the third byte.
					b2[i * 3] = (byte)(new Random().nextInt(25) + 66);//取随机大写字母
					b2[i * 3 + 1] = b[i];
					b2[i * 3 + 2] = (byte)(new Random().nextInt(25) + 97);//取随机小写字母
				}

			}

			//首加上一个大写字母，尾加上一个小写字母，这两个随机字母作为校验
			String t1 = new String(new byte[]{(byte)(new Random().nextInt(25) + 65)});
			String t2 = new String(new byte[]{(byte)(new Random().nextInt(25) + 97)});
			return t1 + new String(b2).trim() + t2;
		}

		return null;
  }

  public static String decode(String data){
		if(StringUtils.isNotBlank(data)){
			byte[] b = data.getBytes();
			// Once the two frame letters are removed, each group is three bytes, so an input of
			// 3n+2 bytes yields n bytes.
			int j = (b.length-2)/3;
			byte[] bb = new byte[b.length-2];
			byte[] b2 = new byte[j];

			for(int i = 0 ; i < b.length ; i ++){
				if(i != 0 && i != b.length-1){
					bb[i-1] = b[i];
				}
			}

			for(int k = 0; k < j; k ++){
				if((bb[k * 3 + 1] > 122)||(bb[k * 3 + 1] < 65)){//大写字母A为65，小写z为122,不是字母的数据不解密
					b2[k] = bb[k * 3 + 1];
				}else{
					// Random third bytes fall in 97..121 and are never 65, so A appears only at
					// the marked positions.
					if(bb[k * 3 + 2] == 65){//第三位为A则为加密数据
						// At position 2, d (100) was encoded as 99 + 2 = 101; subtracting k gives
						// 99, and the flip below restores 100.
						bb[k * 3 + 1] = (byte)(bb[k * 3 + 1] - k);
					}
					// The parity flip reverses itself: encoding turned 97 into 98, and 98 is even,
					// so it becomes 97 again.
					if(bb[k * 3 + 1]%2 == 0){
						bb[k * 3 + 1] = (byte)(bb[k * 3 + 1] - 1);
					}else{
						bb[k * 3 + 1] = (byte)(bb[k * 3 + 1] + 1);
					}

					b2[k] = bb[k * 3 + 1];
				}

			}

			try {
				return URLDecoder.decode(new String(b2), "GBK");//定义GBK
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	public static void main(String[] args) {
		System.out.println(encode("admin,"));
		System.out.println(decode("Q7bu1ca2pA3mA2mvG%oY2h7KAx"));
	}
}
