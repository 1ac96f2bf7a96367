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
     * @param parame
     * @param list
     * @return
     */
    public static  String getOrgName(String parame , List<Map> list){
        String orgName = "";

        try{
            String type = "";

            if(parame.startsWith("org_id_")){
                parame = parame.substring(7,parame.length());
                type = "id";
            }else if(parame.startsWith("org_code_")){
                parame = parame.substring(9,parame.length());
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
                            if(id.equals(parame)){
                                orgName = (String)map.get("name");//机构名称
                            }
                            break;
                        case "code":
                            if(code.equals(parame)){
                                orgName = (String)map.get("name");//机构名称
                            }
                            break;
                    }

                    if(StringUtils.isNotBlank(orgName)){
                        break;
                    }
                }

            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return orgName;
    }

    /**
     * 根据id或编码获取编码或id
     * @param parame
     * @param list
     * @return
     */
    public static  String getOrgCodeOrId(String parame , List<Map> list){
        String result = "";

        try{
            String type = "";

            if(parame.startsWith("org_id_")){
                parame = parame.substring(7,parame.length());
                type = "id";
            }else if(parame.startsWith("org_code_")){
                parame = parame.substring(9,parame.length());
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
                            if(id.equals(parame)){
                                result = code;//机构编码
                            }
                            break;
                        case "code":
                            if(code.equals(parame)){
                                result = id;//机构id
                            }
                            break;
                    }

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
     * @param parame
     * @param list
     * @return
     */
    public static  Map getUserByParame(String parame , List<Map> list){
        Map map = new HashMap();

        try{
            String type = "";

            if(parame.startsWith("user_id_")){
                parame = parame.substring(8,parame.length());
                type = "id";
            }else if(parame.startsWith("user_username_")){
                parame = parame.substring(14,parame.length());
                type = "username";
            }else{
                System.out.println("参数传递错误！");
                return null;
            }

            if(list != null && list.size() > 0){
                for(int i = 0 ; i < list.size() ; i ++){
                    Map m = list.get(i);
                    String id = (String)m.get("accountId");//用户id
                    String accountName = (String)m.get("accountName");//用户登录名

                    if("id".equals(type)){
                        if(parame.equals(id)){
                            map = m;
                            break;
                        }
                    }else{
                        if(parame.equals(accountName)){
                            map = m;
                            break;
                        }
                    }

                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return map;
    }

}
