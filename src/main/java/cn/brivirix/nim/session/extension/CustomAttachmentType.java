/*
 * String type codes written under the "type" key and matched by CustomAttachParser.parse; codes
 * without a case there are parsed as DefaultCustomAttachment.
 */
package cn.brivirix.nim.session.extension;

public interface CustomAttachmentType {
	String Guess = "1";
	
	String SnapChat = "2";
	
	String Sticker = "3";
	
	String RTS = "4";

    String RedPacket = "5";

    String OpenedRedPacket = "6";
    
    String MultiRetweet = "15";

    String WebSite = "webSite";

    String goods = "goods";

    String shop = "shop";

    String order = "order";

    String purchase = "purchase";
}
