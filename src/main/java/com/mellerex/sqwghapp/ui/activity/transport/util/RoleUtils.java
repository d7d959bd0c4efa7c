/*
 * Maps the organisation held in AppContext.app.currentOrgan to an integer role code, using its
 * content type, id, name and grid code. Passing isSpecial skips every check and gives 5.
 */
package com.mellerex.sqwghapp.ui.activity.transport.util;

import com.mellerex.sqwghapp.AppContext;
import com.mellerex.sqwghapp.utils.AntStringUtils;

public class RoleUtils {
	
	public static int getRole(boolean isSpecial) {
		
		final String code = AppContext.app.currentOrgan.getCode();
		final String content = AppContext.app.currentOrgan.getContent();
		final String gridCode = AppContext.app.currentOrgan.getGridCode();
		
		// 12 is the default. It is kept when content is "7" and the organisation passes isDsOrg,
		// or when content is not 4, 8, 6 or 7 and isDsYxgch returns true.
		int role = 12;
		if(isSpecial){
			
			role = 5;
			
		}else{
			
			// Within content "4" the later check wins. An organisation with id jkzx120 whose grid
			// code passes isDsOrg ends as 13, not 2.
			if(AntStringUtils.equal("4", content)){
				
				role = 1;
				if(AntStringUtils.equal("jkzx120", AppContext.app.currentOrgan.getId()))
					role = 2;
				if(AntStringUtils.isDsOrg(gridCode))
					role = 13;
			
			}else if(AntStringUtils.equal("8", content)){
				
				final String name = AppContext.app.currentOrgan.getName();
				
				// Either name match gives 10 before the isDsOrg split into 11 or 3 is reached.
				if(name.indexOf("市卫健委")>=0 || name.indexOf("广州市卫生健康委员会")>=0){
					
					role = 10;
					
				}else {
					
					if(AntStringUtils.isDsOrg(code, content, gridCode)){
						
						role = 11;
					}else{
						
						role = 3;
					}
				}
				
			}else if(AntStringUtils.equal("6", content)){
				
				role = 4;
				if(AppContext.app.currentOrgan.getName().indexOf("市疾控中心")>=0)
					role = 6;
				
			}else if(AntStringUtils.equal("7", content)){
				
				if(!AntStringUtils.isDsOrg(code,content,gridCode))
					role = 8;
				
			}else if(!AntStringUtils.isDsYxgch(code, content, gridCode)){
				
				// This branch is reached only when isDsYxgch is false. It then chooses 9 by
				// content, 7 by id "6", and otherwise 0.
				if(AntStringUtils.equal("9", content)){
					
					role = 9;
					
				}else if(AntStringUtils.equal("6", AppContext.app.currentOrgan.getId())){
					
					role =7;
				}else{
					
					role = 0;
				}
			}
			
		}
		return role;
	}
}
