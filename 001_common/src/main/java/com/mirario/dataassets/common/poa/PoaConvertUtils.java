/*
 * Replaces, in place, the user identifiers held in one field of result rows with the users'
 * display names. Each overload walks every user and, for each user, every row. It compares the
 * row's targetFieldName value with the user's account name (FromNo) or account id (FromId). The
 * PageDto variants work on its items, the List variants on the list itself.
 */
package com.mirario.dataassets.common.poa;

import com.mirario.dataassets.common.dto.PageDto;

import java.util.List;
import java.util.Map;

public class PoaConvertUtils {
    /**
     * Replacement happens user by user, so a new name can match a later user's key: with users x→y
     * then y→z, a row holding "x" ends as "z". The field value is cast to String, so other types
     * throw ClassCastException.
     */
    public static void convertPoaUserNameFromNo(List<PoaUserVO> poaUserVOList, PageDto<Map> data, String targetFieldName) {
        for(PoaUserVO userVO:poaUserVOList){
            String name = userVO.getName();
            String accountName = userVO.getAccountName();
            for(Map map:data.getItems()){
                String no = (String)map.get(targetFieldName);
                if(no != null && no.equals(accountName)){
                    map.put(targetFieldName,name);
                }
            }
        }
    }
    public static void convertPoaUserNameFromNo(List<PoaUserVO> poaUserVOList, List<Map> data, String targetFieldName) {
        for(PoaUserVO userVO:poaUserVOList){
            String name = userVO.getName();
            String accountName = userVO.getAccountName();
            for(Map map:data){
                String no = (String)map.get(targetFieldName);
                if(no != null && no.equals(accountName)){
                    map.put(targetFieldName,name);
                }
            }
        }
    }

    public static void convertPoaUserNameFromId(List<PoaUserVO> poaUserVOList, PageDto<Map> data, String targetFieldName) {
        for(PoaUserVO userVO:poaUserVOList){
            String name = userVO.getName();
            String accountId = userVO.getAccountId();
            for(Map map:data.getItems()){
                String id = (String)map.get(targetFieldName);
                if(id != null && id.equals(accountId)){
                    map.put(targetFieldName,name);
                }
            }
        }
    }
    /**
     * Rows whose field is missing or null are left untouched, and a row matching no user keeps its
     * id.
     */
    public static void convertPoaUserNameFromId(List<PoaUserVO> poaUserVOList, List<Map> data, String targetFieldName) {
        for(PoaUserVO userVO:poaUserVOList){
            String name = userVO.getName();
            String accountId = userVO.getAccountId();
            for(Map map:data){
                String id = (String)map.get(targetFieldName);
                if(id != null && id.equals(accountId)){
                    map.put(targetFieldName,name);
                }
            }
        }
    }
}
