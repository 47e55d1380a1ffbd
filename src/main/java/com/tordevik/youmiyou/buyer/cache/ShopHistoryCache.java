/*
 * Keeps a process-wide list of visited shops, newest first, and loads it once from the shop
 * history file when the class is first used. Every update writes the list back to that file. Each
 * read and write of the list takes the same lock. updateShopHistory replaces the whole list and
 * keeps at most its first 10 entries. updateCurrentShop puts one shop at the front and keeps at
 * most two others.
 */
package com.tordevik.youmiyou.buyer.cache;

import com.tordevik.youmiyou.buyer.model.ShopHomeModel;
import com.tordevik.youmiyou.buyer.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShopHistoryCache
{
	/**
	 * Index 0 is the current shop. getShopList returns this list object itself, not a copy.
	 */
	private static List< ShopHomeModel > shopHomeModels = new ArrayList< ShopHomeModel >();

	private static byte[] lock = new byte[ 0 ];
	static
	{
		initShopHistory();
	}

	public static List< ShopHomeModel > getShopList()
	{
		synchronized ( lock )
		{
			return shopHomeModels;
		}
	}

	public static void updateShopHistory( List< ShopHomeModel > models )
	{
		synchronized ( lock )
		{
			// subList is a view of the caller's list, but addAll below copies its elements in
			// while the lock is still held.
			models = models.size() > 10 ? models.subList( 0, 10 ) : models;
			shopHomeModels.clear();
			shopHomeModels.addAll( models );
		}
		serializeShopHistory();
	}

	public static ShopHomeModel getCurrentShop()
	{
		synchronized ( lock )
		{
			ShopHomeModel model = null;
			if ( shopHomeModels.size() > 0 )
				model = shopHomeModels.get( 0 );
			return model;
		}
	}

	public static void updateCurrentShop( ShopHomeModel model )
	{
		synchronized ( lock )
		{
			List< ShopHomeModel > models = new ArrayList< ShopHomeModel >();
			// Example: with history [A, B, C, D] and a new model whose dealer id matches C, the
			// result is [C, A, B]. Entries that share the new dealer id are dropped, and the loop
			// stops once two others are kept.
			for ( ShopHomeModel shopModel : shopHomeModels )
			{
				if ( !model.getDealer().getId().equals( shopModel.getDealer().getId() ) )
					models.add( shopModel );
				if ( models.size() == 2 )
					break;
			}
			shopHomeModels.clear();
			shopHomeModels.addAll( models );
			shopHomeModels.add( 0, model );
		}
		serializeShopHistory();
	}

	private static void serializeShopHistory()
	{
		synchronized ( lock )
		{
			File file = AppCache.getShopHistoryFile();
			FileUtil.serializeObject( file, shopHomeModels );
		}
	}

	@SuppressWarnings( "unchecked" )
	private static void initShopHistory()
	{
		synchronized ( lock )
		{
			File file = AppCache.getShopHistoryFile();

			List< ShopHomeModel > models = ( List< ShopHomeModel > ) FileUtil.deserialize( file );
			// If deserialization yields null, the list stays empty.
			if ( models != null )
			{
				shopHomeModels.clear();
				shopHomeModels.addAll( models );
			}
		}
	}

}
