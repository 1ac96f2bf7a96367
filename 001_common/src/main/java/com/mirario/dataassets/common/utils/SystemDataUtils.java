/*
 * Looks up organization and user records in caller-supplied lists of maps. Each method takes a
 * prefixed parameter: the prefix picks the field to match and the remainder is the value. The list
 * is scanned in order and the scan stops at the first usable hit. A wrong prefix prints a message
 * and returns an empty result, or null for users. Any exception is printed and the result found so
 * far is returned.
 */
package com.mirario.dataassets.common.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 系统数据工具类
 *
 */
public class SystemDataUtils {

    /**
     * 根据id或编码获取机构名称
     * @param param
     * @param list
     * @return
     */
    public static  String getOrgName(String param , List<Map> list){
        // This stays empty when nothing matches, when the prefix is wrong, or when an exception
        // occurs.
        String orgName = "";

        try{
            String type = "";

            if(param.startsWith("org_id_")){
                // "org_id_" is 7 characters long, so org_id_1001 leaves 1001 to compare with each
                // map's id.
                param = param.substring(7,param.length());
                type = "id";
            }else if(param.startsWith("org_code_")){
                // "org_code_" is 9 characters long, so org_code_A01 leaves A01 to compare with
                // each map's code.
                param = param.substring(9,param.length());
                type = "code";
            }else{
                System.out.println("参数传递错误！");
                return orgName;
            }

            if(list != null && list.size() > 0){
                for(int i = 0 ; i < list.size() ; i ++){
                    Map map = list.get(i);
                    String id = (String)map.get("id");//机构id
                    String code = (String)map.get("code");//机构编码

                    switch (type){
                        case "id":
                            // equals is called on the map's own id, so a map without an id throws
                            // here, and the catch then returns the empty name.
                            if(id.equals(param)){
                                orgName = (String)map.get("name");//机构名称
                            }
                            break;
                        case "code":
                            if(code.equals(param)){
                                orgName = (String)map.get("name");//机构名称
                            }
                            break;
                    }

                    // The loop stops only once a non-blank name is set, so a match whose name is
                    // blank lets the scan go on.
                    if(StringUtils.isNotBlank(orgName)){
                        break;
                    }
                }

            }
        }catch(Exception e){
            // This also catches a null param, which throws at startsWith before any lookup.
            e.printStackTrace();
        }

        return orgName;
    }

    /**
     * 根据id或编码获取编码或id
     * @param param
     * @param list
     * @return
     */
    public static  String getOrgCodeOrId(String param , List<Map> list){
        // Mirrors getOrgName, but an id finds the code and a code finds the id, e.g. org_id_1001
        // against {id=1001, code=A01} returns A01.
        String result = "";

        try{
            String type = "";

            if(param.startsWith("org_id_")){
                param = param.substring(7,param.length());
                type = "id";
            }else if(param.startsWith("org_code_")){
                param = param.substring(9,param.length());
                type = "code";
            }else{
                System.out.println("参数传递错误！");
                return result;
            }

            if(list != null && list.size() > 0){
                for(int i = 0 ; i < list.size() ; i ++){
                    Map map = list.get(i);
                    String id = (String)map.get("id");//机构id
                    String code = (String)map.get("code");//机构编码

                    switch (type){
                        case "id":
                            if(id.equals(param)){
                                result = code;//机构编码
                            }
                            break;
                        case "code":
                            if(code.equals(param)){
                                result = id;//机构id
                            }
                            break;
                    }

                    // A matching record whose code or id is blank does not stop the scan.
                    if(StringUtils.isNotBlank(result)){
                        break;
                    }
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 根据登录名或id获取用户
     * @param param
     * @param list
     * @return
     */
    public static  Map getUserByParame(String param , List<Map> list){
        // An empty map, not null, is returned when no user matches or when an exception is caught.
        Map map = new HashMap();

        try{
            String type = "";

            if(param.startsWith("user_id_")){
                // "user_id_" is 8 characters long, and the remainder is matched against accountId.
                param = param.substring(8,param.length());
                type = "id";
            }else if(param.startsWith("user_username_")){
                // "user_username_" is 14 characters long, and the remainder is matched against
                // accountName.
                param = param.substring(14,param.length());
                type = "username";
            }else{
                System.out.println("参数传递错误！");
                // Unlike the organization lookups, a wrong prefix gives null rather than an empty
                // value.
                return null;
            }

            if(list != null && list.size() > 0){
                for(int i = 0 ; i < list.size() ; i ++){
                    Map m = list.get(i);
                    String id = (String)m.get("accountId");//用户id
                    String accountName = (String)m.get("accountName");//用户登录名

                    if("id".equals(type)){
                        // param.equals is used here, so maps missing accountId or accountName are
                        // skipped instead of throwing.
                        if(param.equals(id)){
                            map = m;
                            break;
                        }
                    }else{
                        if(param.equals(accountName)){
                            map = m;
                            break;
                        }
                    }

                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // The returned map is the list's own element, not a copy.
        return map;
    }

}
